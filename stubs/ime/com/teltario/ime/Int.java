/*
 * Stand-in for the chineseinput library's out-parameter holder (see ChineseInput.java).
 */
package com.teltario.ime;

public class Int {
}
