/*
 * Empty domain type carrying only Domain's serialization and cloning.
 */
package com.alnevio.online.domain;

public class LatestNews extends Domain {

}
