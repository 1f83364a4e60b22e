/*
 * Class loader for one virtual host. It loads from that host's compiled work directory and
 * delegates first to the host's library loader as parent.
 */
package com.fenbenia.webserver;

import com.fenbenia.compile.FileName;
import com.fenbenia.systemfile.WebSystem;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class DqmLoader extends URLClassLoader
{
 public DqmLoader(int requestHostNumber) throws MalformedURLException
 {
  super(new URL[]{new File(WebSystem.getWebPath(requestHostNumber)+FileName.workPath).toURL()},
        WebSystem.libLoader[requestHostNumber]);
 }
}
