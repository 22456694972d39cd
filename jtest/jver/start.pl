#!/usr/bin/perl
# Stand-in for start.pl, which starts the JVer test suite (JverStarter of 002_sapdb runs
# "perl start.pl" in jtest/jver after writing database.properties there). It runs no verification:
# it prints its arguments and the data source and skipped tests of database.properties, writes its
# summary to result/summary.txt and prints it in the form JverStarter parses ("<n> verifications
# in <m> tests, <f> failed, <w> warnings.").
use strict;
use File::Path;

print "start.pl @ARGV\n";
open(my $props, '<', 'database.properties') or die "start.pl: database.properties: $!\n";
while (<$props>) {
    print "database.properties: $_" unless /^\s*(#|$)/;
}
close($props);
my $summary = "0 verifications in 0 tests, 0 failed, 0 warnings.\n";
mkpath('result');
open(my $out, '>', 'result/summary.txt') or die "start.pl: result/summary.txt: $!\n";
print $out $summary;
close($out);
print $summary;
exit 0;
