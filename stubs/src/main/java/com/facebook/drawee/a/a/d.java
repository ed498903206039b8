/* Stand-in for Fresco's pipeline controller builder (a plain stand-in, no image pipeline). */
package com.facebook.drawee.a.a;

public class d extends com.facebook.drawee.c.b_2 {
}
