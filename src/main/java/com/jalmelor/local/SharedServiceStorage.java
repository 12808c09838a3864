package com.jalmelor.local;

/**
 * The process-wide storage the status screens are handed (the Application).
 */
public interface SharedServiceStorage {
}
