// Stand-in for the EZVIZ SDK's CustomRect: a region of the picture. Display regions are passed
// on to a data consumer untouched, so it carries nothing here.
package com.videogo.widget;

public class CustomRect {
}
