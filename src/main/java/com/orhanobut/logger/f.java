/*
 * Mutable settings whose setters return this for chaining. Method count starts at 2, the flag
 * starts true and c() clears it, and the level starts at FULL.
 */
package com.orhanobut.logger;

public final class f
{
  private int a = 2;
  private boolean b = true;
  private LogLevel c = LogLevel.FULL;

  public LogLevel a()
  {
    return this.c;
  }

  public int b()
  {
    return this.a;
  }

  public f c()
  {
    this.b = false;
    return this;
  }

  public boolean d()
  {
    return this.b;
  }

  public f e(LogLevel logLevel)
  {
    this.c = logLevel;
    return this;
  }

  public f f(int methodCount)
  {
    this.a = methodCount;
    return this;
  }
}
