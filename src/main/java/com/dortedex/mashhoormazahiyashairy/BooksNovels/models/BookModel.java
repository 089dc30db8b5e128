/*
 * Gson fills this holder from a book's JSON keys fileName, fileSize and id.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.models;

import com.google.gson.annotations.SerializedName;

public class BookModel
{
    @SerializedName("fileName")
    public String fileName;

    /**
     * A boxed Integer, so an absent key leaves null rather than zero.
     */
    @SerializedName("fileSize")
    public Integer fileSize;

    @SerializedName("id")
    public Integer id;
}
