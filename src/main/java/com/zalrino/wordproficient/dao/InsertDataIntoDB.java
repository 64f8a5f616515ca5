/*
 * A class with no members, so its instances carry no state.
 */
package com.zalrino.wordproficient.dao;

public class InsertDataIntoDB {
}
