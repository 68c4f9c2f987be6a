/*
 * Carries a picked image path from PickLocalImageDialog to EventBus subscribers.
 */
package com.wellara.faceshop.profile.event;

public class PhotoSelectedEvent {
    public String path;
    public PhotoSelectedEvent(String path){
        this.path = path;
    }
}
