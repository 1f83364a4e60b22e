/*
 * Creates the HTTPS listening socket from the server's SSL settings. It loads the configured
 * keystore, builds SunX509 key managers and initialises a TLS context with them. It then opens a
 * server socket on the SSL port, using the maximum connection number as the backlog.
 */
package com.fenbenia.webserver;

import com.fenbenia.systemfile.WebSystem;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class Connector
{
 public Connector()
 {
  
 }
 
 public ServerSocket getSSLServer() throws Exception
 {
  KeyStore ks = KeyStore.getInstance(WebSystem.getSSLData().getKeystoreType());
  ks.load(new FileInputStream(WebSystem.getSSLData().getKeystoreFile()),WebSystem.getSSLData().getKeystorePass());
  KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
  kmf.init(ks,WebSystem.getSSLData().getKeyPass());
  SSLContext sslcontext = SSLContext.getInstance("TLS");
  // Null trust managers and a null random source make the context use the provider defaults. Only
  // key managers are supplied, so this side presents the keystore's certificate.
  sslcontext.init(kmf.getKeyManagers(),null,null);
  ServerSocketFactory ssf = sslcontext.getServerSocketFactory();
  SSLServerSocket serversocket = (SSLServerSocket)ssf.createServerSocket(WebSystem.getSSLData().getSSLPort(),WebSystem.getMaxConnectionNumber());
  // Whether clients must present a certificate comes from configuration.
  serversocket.setNeedClientAuth(WebSystem.getSSLData().getNeedClientAuth());
  return serversocket;
 }
}
