/*
 * Generic request outcome callbacks carrying the raw response string, plus IYDDL's yididenglu.
 */
package com.example.user.ddkd.View;

public interface IRequestResultListener extends IYDDL{
    void getSUCCESS(String string);

    void getERROR();

    void getFAIL(String failInfo);

    void getListSUCCESS(String string);
}
