/*
 * Holds the background-image bundle from GetBackgrounds and builds full image URLs by joining the
 * shared path with each image name.
 */
package com.nortebex.android.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BackgroundImageResponse {
	@SerializedName("url_path")
	private String urlPath;
	@SerializedName("bundle_id")
	private String bundleId;
	@SerializedName("image_names")
	private List<String> imageNames;
	
	public String getBundleId() {
		return bundleId;
	}
	public String getUrlPath() {
		return urlPath;
	}

	public List<String> getImageNames() {
		return imageNames;
	}

    /**
     * Plain concatenation with no separator: path "img/" and name "a.jpg" give "img/a.jpg", but
     * path "img" gives "imga.jpg". The image_names list must be present for the loop to run.
     */
    public List<String> getBackgrounds(){
        List<String> backgrounds = new ArrayList<String>();
        for(String imageName : getImageNames()){
            String fullUrl = getUrlPath() + imageName;
            backgrounds.add(fullUrl);
        }
        return backgrounds;
    }
}
