package com.dortedex.mashhoormazahiyashairy.BooksNovels.activities;

public class HomeScreen {

    // clicks that lead to an interstitial, shared by the index's and the reader's ad chains
    public static int clickCount;
}
