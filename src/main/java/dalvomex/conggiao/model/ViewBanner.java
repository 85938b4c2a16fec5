package dalvomex.conggiao.model;

/**
 * The banner row on top of the search results.
 */
public class ViewBanner {
}
