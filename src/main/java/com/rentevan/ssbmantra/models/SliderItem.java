/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.rentevan.ssbmantra.models;

public class SliderItem {
}
