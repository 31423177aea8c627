/*
 * Exposes the parsing of BaseKaoshiClassParser through a public constructor and adds nothing else.
 */
package com.solvito.json;

/**
 * Description: 检测点json解析类
 * 
 */
public class CheckPointsParser extends BaseKaoshiClassParser {

    public CheckPointsParser(String jsonString) {
        super(jsonString);
    }

}
