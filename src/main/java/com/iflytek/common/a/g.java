/*
 * Passes each text and code received through a on to a static method of d, together with the owner
 * given at construction.
 */
package com.iflytek.common.a;

final class g
  implements b
{
  final d a;

  g(d owner)
  {
    this.a = owner;
  }

  @Override
  public final void a(String text, int code)
  {
    d.access$5400(this.a, text, code);
  }
}
