/*
 * Holds a list of SortingHotelModelClass entries and returns it ordered by ascending price.
 */
package com.telvolin.grocerystore;

import java.util.ArrayList;
import java.util.Collections;

public class JobCandidateSorter
{

    ArrayList<SortingHotelModelClass> entries;

    public JobCandidateSorter(ArrayList<SortingHotelModelClass> entries) {
        this.entries = entries;
    }

    public ArrayList<SortingHotelModelClass> getSortedByPrice() {
        // Sorts the held list in place, so the list given to the constructor is reordered too.
        Collections.sort(entries);
        return entries;
    }
}
