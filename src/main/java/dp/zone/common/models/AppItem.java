/*
 * Public fields with no checks, so either field may be null.
 */
package dp.zone.common.models;

/**
 * One entry of the "more apps" list: the name shown and the link a tap opens.
 */
public class AppItem {
    public String name;
    public String link;
}
