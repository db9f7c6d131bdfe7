/*
 * Receives a latitude and longitude pair as doubles, and toast messages.
 */
package com.example.user.ddkd.View;

public interface INavigateView {
    void transmitData(double latitude, double longitude);
    void showToast(String string);
}
