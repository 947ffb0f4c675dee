/*
 * One queued send request: a path, its target nodes, its category and its relative folder.
 */
package com.zalletor.feemwifi.messaging;

import java.util.List;

final class SendJob
{

    String category;
    String folder;
    List nodes;
    String path;

    SendJob()
    {
    }
}
