package com.dortedex.mashhoormazahiyashairy.BooksNovels.models;

import e.e.d.r.b;

public class BookModel
{
    @b("fileName")
    public String fileName;

    @b("fileSize")
    public Integer fileSize;

    @b("id")
    public Integer id;
}
