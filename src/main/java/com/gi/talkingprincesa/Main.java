/*
 * Launch entry point that takes all its behaviour from OldFashionedMain.
 */
package com.gi.talkingprincesa;

import com.gi.playinglibrary.OldFashionedMain;

public class Main extends OldFashionedMain {}
