/*
 * Logging contract that b_2 forwards to. It has calls taking a message with arguments,
 * single-message calls and a throwable variant, plus b() returning a d for a tag and method count
 * and e() returning an f.
 */
package com.orhanobut.logger;

public interface d
{
  public abstract void a(String message, Object... args);

  public abstract d b(String tag, int methodCount);

  public abstract void c(String message);

  public abstract void d(String message, Object... args);

  public abstract f e(String tag);

  public abstract void f(String message, Object... args);

  public abstract void g(String message, Object... args);

  public abstract void h(String message, Object... args);

  public abstract void i(Throwable throwable, String message, Object... args);

  public abstract void j(String message);

  public abstract void k(String message, Object... args);
}
