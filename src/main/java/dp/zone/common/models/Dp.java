/*
 * enabled is an int, so an entry whose value is never set reads 0 and is not shown.
 */
package dp.zone.common.models;

/**
 * One DP of the server's list; only items with enabled == 1 are shown.
 */
public class Dp {
    public String imageUrl;
    public int enabled;
}
