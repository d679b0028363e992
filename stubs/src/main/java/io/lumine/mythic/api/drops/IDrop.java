// Stand-in for MythicMobs' IDrop: one drop of a drop table.
package io.lumine.mythic.api.drops;

public interface IDrop {
}
