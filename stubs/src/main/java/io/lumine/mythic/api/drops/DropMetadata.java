// Stand-in for MythicMobs' DropMetadata: one roll of a drop table (what the plug-in reads of it is nothing).
package io.lumine.mythic.api.drops;

public class DropMetadata {
}
