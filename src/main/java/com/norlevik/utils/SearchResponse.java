package com.norlevik.utils;

import java.util.List;

/**
 * A pequena classe que criamos para interpretar o resultado da chamada JSON
 *
 */
public class SearchResponse {
    /**
     * Null until filled from the JSON result.
     */
    public List<Result> menus;
}
