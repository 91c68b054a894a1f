/*
 * Image search reply read from a JSON object with an images array.
 */
package com.techzit.dtos.responsedto;

import java.util.List;

public class ImageSearchResponse {

    /** The found images' URLs. */
    private List<String> images;

    public List<String> getImages() {
        return images;
    }
}
