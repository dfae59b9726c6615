package com.telvolin.grocerystore;

import java.util.ArrayList;
import java.util.Collections;

public class JobCandidateSorter
{

    ArrayList<SortingHotelModelClass> jobCandidate;

    public JobCandidateSorter(ArrayList<SortingHotelModelClass> jobCandidate) {
        this.jobCandidate = jobCandidate;
    }

    /**
     * Sorts the held list in place by ascending price, so the list passed to the constructor is
     * reordered too.
     */
    public ArrayList<SortingHotelModelClass> getSortedJobCandidateByAge() {
        Collections.sort(jobCandidate);
        return jobCandidate;
    }
}
