package com.example.libasset.http;

import java.io.Serializable;

/**
 * How a kind of asset is asked for at the asset store: the request params type, category (or
 * categories when no single category is set) and kind. A null value is left out of the request.
 */
public class NetAssetType implements Serializable {
    private final String type;
    private final String category;
    private final String categories;
    private final String kind;

    public NetAssetType(String type, String category, String categories, String kind) {
        this.type = type;
        this.category = category;
        this.categories = categories;
        this.kind = kind;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getCategories() {
        return categories;
    }

    public String getKind() {
        return kind;
    }
}
