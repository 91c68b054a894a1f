/*
 * Image search body, which the test expects serialized as query, page, limit, in field order.
 */
package com.techzit.dtos.models;

public class ImageSearchRequestDto {

    private String query;
    private int page;
    private int limit;

    public ImageSearchRequestDto(String query, int page, int limit) {
        this.query = query;
        this.page = page;
        this.limit = limit;
    }
}
