package com.lanrador.in.helpers;

/**
 * Held by UserFunctions beside JSONParser; no request of the app is sent by POST.
 */
public class JSONParserPost {
}
