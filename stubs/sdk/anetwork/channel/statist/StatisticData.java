// Stand-in for anetwork's per-request network statistics (anetwork.channel.statist).
package anetwork.channel.statist;

public class StatisticData {
}
