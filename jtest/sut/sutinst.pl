#!/usr/bin/perl
# Stand-in for sutinst.pl, which installs the SUT (professional user test) for a database; SutStarter
# of 002_sapdb runs it in prepare as "perl <jtest>/sut/sutinst.pl -j <jtest> [-I <DBRoot>] -d <db>".
# It prints its arguments and exits 0.
print "sutinst.pl @ARGV\n";
exit 0;
