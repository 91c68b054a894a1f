/*
 * Reply whose "data" key holds the list of StaticData items.
 */
package com.techzit.dtos.models;

import com.techzit.dtos.entity.StaticData;

import java.util.List;

public class StatDataListResponse {

    private List<StaticData> data;

    public List<StaticData> getData() {
        return data;
    }
}
