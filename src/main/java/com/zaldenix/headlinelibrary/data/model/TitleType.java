/*
 * A tab of a headline screen: its title and, for category tabs, the category code it loads.
 */
package com.zaldenix.headlinelibrary.data.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class TitleType {

    private int categoryCode;
    private String categoryName;

    public TitleType(String categoryName) {
        this.categoryName = categoryName;
    }

    public TitleType(int categoryCode, String categoryName) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }
}
