package x6

/**
 * One picture of DpDetailsScreen's pager; an empty url is an item without a picture.
 */
class DpItem(val url: String)
