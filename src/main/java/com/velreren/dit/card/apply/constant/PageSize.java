/*
 * Page size that the processed tab's loadData sends with each list request.
 */
package com.velreren.dit.card.apply.constant;

public class PageSize {
    public static final int DEFAULT_PAGE_SIZE = 15;
}
