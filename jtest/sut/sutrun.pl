#!/usr/bin/perl
# Stand-in for sutrun.pl, the runner of the SUT (professional user test) that SutStarter of
# 002_sapdb starts as "perl <jtest>/sut/sutrun.pl -j <jtest> [-I <DBRoot>] -m <monitor> -d <db>
# -v <kernel> [-c <codetype>] -a". It runs none of the tests that ISUT lists: it prints its
# arguments (without the monitor's logon) and the tests, and writes the protocols SutStarter
# reads: prot/alldiff.prt and prot/allcore.prt (no differences, no core) and
# <codetype, else kernel>/stackusage.prt with "test;0;0;0" (no stack used) for each test. Its exit
# code is the number of differences: 0.
use strict;
use File::Path;

my %opt;
for (my $i = 0; $i <= $#ARGV; $i++) {
    $opt{$ARGV[$i]} = $ARGV[$i + 1] if $ARGV[$i] =~ /^-[jImdvc]$/;
}
print "sutrun.pl ", join(' ', map { $_ eq $opt{'-m'} ? '...' : $_ } @ARGV), "\n";
my $sut = "$opt{'-j'}/sut";
my @tests;
open(my $isut, '<', "$sut/ISUT") or die "sutrun.pl: $sut/ISUT: $!\n";
while (<$isut>) {
    my @f = split;
    push @tests, $f[1] if @f > 1;
}
close($isut);
my $type = defined $opt{'-c'} && $opt{'-c'} ne '' ? $opt{'-c'} : $opt{'-v'};
mkpath(["$sut/prot", "$sut/$type"]);
for my $prt ('alldiff.prt', 'allcore.prt') {
    open(my $out, '>', "$sut/prot/$prt") or die "sutrun.pl: $prt: $!\n";
    close($out);
}
open(my $stack, '>', "$sut/$type/stackusage.prt") or die "sutrun.pl: stackusage.prt: $!\n";
for my $test (@tests) {
    print "$test: not run by the stand-in\n";
    print $stack "$test;0;0;0\n";
}
close($stack);
exit 0;
