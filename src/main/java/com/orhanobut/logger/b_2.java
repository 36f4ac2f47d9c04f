/*
 * Static entry point that forwards each logging call to one shared d built as c. The calls taking
 * a tag or method count return that object's configured d or its f settings instead of logging.
 */
package com.orhanobut.logger;

public final class b_2
{
  private static final int b = 2;
  private static final String c = "PRETTYLOGGER";
  /**
   * One instance serves every static method; the private constructor leaves the static calls as
   * the only way in.
   */
  private static final d a = new c();

  private b_2()
  {
  }

  public static void a(String message, Object... args)
  {
    a.d(message, args);
  }

  public static void b(String message, Object... args)
  {
    // Same target as c() below, with a null throwable.
    a.i(null, message, args);
  }

  public static void c(Throwable throwable, String message, Object... args)
  {
    a.i(throwable, message, args);
  }

  public static void d(String message, Object... args)
  {
    a.f(message, args);
  }

  public static f e()
  {
    // Passes the fixed default tag held in field c.
    return a.e("PRETTYLOGGER");
  }

  public static f f(String tag)
  {
    return a.e(tag);
  }

  public static void g(String message)
  {
    a.c(message);
  }

  public static d h(int methodCount)
  {
    return a.b(null, methodCount);
  }

  public static d i(String tag)
  {
    // Passes method count 2, the same value as field b.
    return a.b(tag, 2);
  }

  public static d j(String tag, int methodCount)
  {
    return a.b(tag, methodCount);
  }

  public static void k(String message, Object... args)
  {
    a.g(message, args);
  }

  public static void l(String message, Object... args)
  {
    a.k(message, args);
  }

  public static void m(String message, Object... args)
  {
    a.a(message, args);
  }

  public static void n(String message)
  {
    a.j(message);
  }
}
