/*
 * Wraps a model class in a Parser that turns body text into an instance through JSON.parseObject.
 * Parse errors propagate to the caller, and toString gives the class's simple name for log lines.
 */
package com.taobao.de.aligame.http.response;

import com.alibaba.fastjson.JSON;

/**
 * Names the model class an answer body is parsed into.
 */
public final class ResponseConfig
{
  private final Parser parser;

  public ResponseConfig(Class<?> modelClass)
  {
    this.parser = new Parser(modelClass);
  }

  public Parser getParser()
  {
    return this.parser;
  }

  public static final class Parser
  {
    private final Class<?> modelClass;

    Parser(Class<?> modelClass)
    {
      this.modelClass = modelClass;
    }

    public Object parse(String text) throws Exception
    {
      return JSON.parseObject(text, this.modelClass);
    }

    @Override
    public String toString()
    {
      return this.modelClass.getSimpleName();
    }
  }
}
