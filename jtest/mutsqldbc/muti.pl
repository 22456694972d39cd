#!/usr/bin/perl
# Stand-in for muti.pl, the multi-user test (MUT) that MutSQLDBCStarter of 002_sapdb runs in
# jtest/mutsqldbc with the loop count as last argument. It runs no users: it prints its arguments
# and exits 0.
print "muti.pl @ARGV\n";
exit 0;
