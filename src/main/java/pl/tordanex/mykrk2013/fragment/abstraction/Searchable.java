/*
 * Contract the base fragments test with instanceof to store, read and apply a search query.
 */
package pl.tordanex.mykrk2013.fragment.abstraction;

public interface Searchable {
    void setSearchQuery(String query);

    String getSearchQuery();

    void onSearch(String query);
}
