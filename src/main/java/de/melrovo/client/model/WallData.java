/*
 * Wall between two corner points, with flags that let the renderer extend it along its line or
 * vertically around the camera.
 */
package de.melrovo.client.model;

public record WallData(String name,
                       double x1, double y1, double z1,
                       double x2, double y2, double z2,
                       boolean infiniteWidth,
                       boolean infiniteHeight) {}
