/*
 * Routes an HTTP exception to one of three abstract handlers by its concrete subtype, passing the
 * subtype's exception type and, for server errors, the HTTP status. Subclasses implement the
 * handlers, and a() picks one, then marks the exception handled.
 */
package com.litesuits.http.exception.a;

import com.litesuits.http.data.e;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;

public abstract class a_2
{
  protected abstract void b(HttpClientException clientException, ClientException type);

  protected abstract void c(HttpNetException netException, NetException type);

  protected abstract void d(HttpServerException serverException, ServerException type, e status);

  /**
   * The order of the instanceof checks decides which handler runs. A null exception skips both the
   * dispatch and the marking, and the method returns this either way so calls can be chained.
   */
  public a_2 a(HttpException exception)
  {
    if (exception != null)
    {
      if ((exception instanceof HttpClientException))
      {
        HttpClientException clientException = (HttpClientException)exception;
        b(clientException, clientException.getExceptionType());
      }
      else if ((exception instanceof HttpNetException))
      {
        HttpNetException netException = (HttpNetException)exception;
        c(netException, netException.getExceptionType());
      }
      else if ((exception instanceof HttpServerException))
      {
        HttpServerException serverException = (HttpServerException)exception;
        d(serverException, serverException.getExceptionType(), serverException.getHttpStatus());
      }
      else
      {
        // any other exception is treated as a client exception
        HttpClientException wrappedException = new HttpClientException(exception);
        // The new wrapper, not the original, reaches b(); the setHandled call below still marks
        // the original exception.
        b(wrappedException, wrappedException.getExceptionType());
      }
      // Marking happens after the handler returns, so if a handler throws, the exception is left
      // unmarked.
      exception.setHandled(true);
    }
    return this;
  }
}
