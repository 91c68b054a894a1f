/*
 * Request body holding an app id and an id; startup sends it as JSON with "appId".
 */
package com.techzit.dtos.models;

public class WithAppIdRequestDto {

    private String appId;
    private String id;

    public WithAppIdRequestDto(String appId, String id) {
        this.appId = appId;
        this.id = id;
    }
}
