/*
 * Entry with a link, a logo URL and an optional sort order, naturally ordered by that sort order.
 */
package com.cytevik.customer.models.feedback;

public class Configuration implements Comparable<Configuration> {

    private String link;
    private String logoUrl;
    private Integer sortOrder;

    public String getLink() {
        return link;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    /**
     * Natural order: ascending sortOrder; entries without a sortOrder come last.
     */
    @Override
    public int compareTo(Configuration other) {
        // Example: sort orders 3, null and 1 sort to 1, 3, null. Two nulls compare as 0 and keep
        // their relative order in a stable sort.
        if (sortOrder == null) {
            return other.sortOrder == null ? 0 : 1;
        }
        if (other.sortOrder == null) {
            return -1;
        }
        return sortOrder.compareTo(other.sortOrder);
    }
}
