/*
 * Stand-in for the LAME JNI module (com.example.lame), which no registry serves: the encoder of
 * the second heart channel; it works as JNIMp3eNCODE.
 */
package com.example.lame.lame;

public class JNIMp3eNCODE2 extends JNIMp3eNCODE {
}
