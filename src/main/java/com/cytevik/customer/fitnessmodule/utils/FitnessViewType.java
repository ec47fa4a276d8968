package com.cytevik.customer.fitnessmodule.utils;

/**
 * Layouts of the fitness home page, named as organizationTemplate.fitnessHomePageTemplate names
 * them: a plain list or grid of tiles, the banner carousel alone, or the carousel above the list
 * (the default) or above the grid.
 */
public enum FitnessViewType {
    ListType,
    GridType,
    Carousel,
    CarouselList,
    CarouselGrid
}
