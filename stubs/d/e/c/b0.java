// Stand-in for the IronSource SDK's ad unit names.
package d.e.c;

public enum b0 {
    INTERSTITIAL
}
