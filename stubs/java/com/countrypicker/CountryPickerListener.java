// Replacement, written for this app, for the CountryPickerListener of a country-picker library that no
// registry serves: told of the country the user picked.
package com.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code);
}
