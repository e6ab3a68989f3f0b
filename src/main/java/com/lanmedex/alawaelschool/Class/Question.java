package com.lanmedex.alawaelschool.Class;

/**
 * A poll question: its ID, its text as the title, and its date.
 */
public class Question extends Item {
}
