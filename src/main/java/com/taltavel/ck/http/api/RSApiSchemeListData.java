/*
 * Holds one page of plan summaries with its paging counters.
 */
package com.taltavel.ck.http.api;

import java.util.List;

public class RSApiSchemeListData {
    public int total;

    public int size;

    public int pages;

    public int pageSize;

    public List<RSApiSchemeList> list;
}
