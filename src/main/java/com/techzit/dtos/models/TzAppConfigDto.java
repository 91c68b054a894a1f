/*
 * Data object holding one base path string, readable through a getter only.
 */
package com.techzit.dtos.models;

public class TzAppConfigDto {

    private String basepath;

    public String getBasepath() {
        return basepath;
    }
}
